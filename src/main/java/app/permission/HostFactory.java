package app.permission;

import ui.Host;

/**
 * Single-method supplier of the Host, called with no arguments.
 */
public interface HostFactory {
    Host invoke();
}
