/*
 * Declares an empty final class that has no members or behavior.
 */
package com.torrilor.android.soundview;

public final class SoundViewActivity$$ExternalSyntheticBackport0 {
}
