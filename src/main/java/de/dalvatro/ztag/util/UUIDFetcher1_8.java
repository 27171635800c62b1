package de.dalvatro.ztag.util;

/**
 * UUIDFetcher under the name the v1_8_R1 wrapper calls.
 */
public class UUIDFetcher1_8 extends UUIDFetcher {
}
