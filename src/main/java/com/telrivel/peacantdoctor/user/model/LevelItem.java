package com.telrivel.peacantdoctor.user.model;

/**
 * One row of the level table: the level and the experience range it covers.
 */
public class LevelItem {
    public int level;
    public int startExp;
    public int endExp;
}
