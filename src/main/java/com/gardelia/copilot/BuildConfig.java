package com.gardelia.copilot;

public final class BuildConfig {
}
