/*
 * Defines a method annotation that Retrofit reads at runtime to send an HTTP DELETE request that
 * may carry a request body.
 */
package com.garrevo.common.api.userManagement.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

@RestMethod(value = "DELETE", hasBody = true)
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface HTTP_DELETE {
}
