package app.permission;

import lj.P_2;

/**
 * Single-method supplier of state, called with no arguments.
 */
public interface StateFactory {
    P_2 invoke();
}
