/*
 * Reads and writes string values keyed by NetworkCoreInfo entries, one at a time or all together
 * as a map.
 */
package net.quavetec.networkcore.core.dao;

import java.util.Map;

import net.quavetec.networkcore.core.info.NetworkCoreInfo;

public interface IInfoDAO
{

    String findInfo( NetworkCoreInfo info ) throws DAOException;

    Map<NetworkCoreInfo, String> findAllInfo() throws DAOException;

    void setInfo( NetworkCoreInfo info, String value ) throws DAOException;

}
