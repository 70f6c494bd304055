/*
 * Base for callbacks that subclasses supply through the single onAction hook.
 */
package net.quavetec.networkcore.core.util;

public abstract class Action {

    public abstract void onAction();

}
