// Stand-in for Crashlytics NDK (native crash reporting kit, not rebuilt).
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
