/*
 * Has no fields, so posting an instance is itself the whole signal.
 */
package com.bravero.ymctoc.eventbus;

public class RefreshEvent {
}
