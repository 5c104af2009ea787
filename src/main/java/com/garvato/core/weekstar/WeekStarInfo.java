package com.garvato.core.weekstar;

/**
 * One entry of the week-star list of a live room.
 */
public class WeekStarInfo {
}
