package com.gardelia.copilot;

import com.google.gson.JsonObject;

import java.util.Map;

import standin.StandInServer;

/** Days to pick in the booking screens' date picker, read from the stand-in's time slots for a work order subtype. */
public final class Slots {
    /** A bookable day after the first one, as yyyy-MM-dd. */
    static String weekday(String subType) {
        // Only a day with at least one time slot is bookable, and minDay is skipped even if it has
        // slots.
        JsonObject slots = StandInServer.state().timeSlots(subType);
        for (Map.Entry<String, com.google.gson.JsonElement> day : slots.getAsJsonObject("daySlots").entrySet()) {
            if (!day.getKey().equals(slots.get("minDay").getAsString()) && day.getValue().getAsJsonObject().getAsJsonArray("arTimeSlots").size() > 0) {
                return dashed(day.getKey());
            }
        }
        // The seeded slots must hold such a day; without one the test fails here rather than at
        // the picker.
        throw new IllegalStateException("no bookable day");
    }

    static String sunday(String subType) {
        for (Map.Entry<String, com.google.gson.JsonElement> day : StandInServer.state().timeSlots(subType).getAsJsonObject("daySlots").entrySet()) {
            // Trusts the slots' isSunday flag instead of working the weekday out from the date.
            if (day.getValue().getAsJsonObject().get("isSunday").getAsBoolean()) return dashed(day.getKey());
        }
        throw new IllegalStateException("no Sunday in the slots");
    }

    public static String maxDay(String subType) {
        return dashed(StandInServer.state().timeSlots(subType).get("maxDay").getAsString());
    }

    private static String dashed(String yyyyMMdd) {
        // Turns yyyyMMdd into yyyy-MM-dd. Anything shorter than six characters throws.
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
    }
}
