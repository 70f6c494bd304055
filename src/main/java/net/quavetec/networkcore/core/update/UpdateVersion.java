/*
 * Abstract base type with no members or behavior of its own.
 */
package net.quavetec.networkcore.core.update;

public abstract class UpdateVersion {

}
