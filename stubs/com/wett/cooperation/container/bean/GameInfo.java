/*
 * Stand-in for the TT channel SDK's game description handed to init; the game fills in nothing.
 */
package com.wett.cooperation.container.bean;

public class GameInfo {
}
