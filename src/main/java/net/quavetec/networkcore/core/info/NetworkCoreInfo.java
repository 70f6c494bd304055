/*
 * An enum of four constants with no fields or methods of its own.
 */
package net.quavetec.networkcore.core.info;

public enum NetworkCoreInfo {

    DATABASE_VERSION, NETWORK_ID, NETWORK_SECRET, NETWORK_BASE_URL;

}
