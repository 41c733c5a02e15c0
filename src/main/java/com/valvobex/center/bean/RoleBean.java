/*
 * The game role of the current session; SSCenter only keeps it and clears it on each login.
 */
package com.valvobex.center.bean;

public class RoleBean {
}
