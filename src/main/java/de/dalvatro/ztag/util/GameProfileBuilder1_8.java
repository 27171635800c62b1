package de.dalvatro.ztag.util;

/**
 * GameProfileBuilder under the name the v1_8_R1 wrapper calls.
 */
public class GameProfileBuilder1_8 extends GameProfileBuilder {
}
