/*
 * Holds one index name set at construction and exposed only through its getter.
 */
package net.quavetec.networkcore.core.util;

public class MySQLIndex {

    private String indexName;

    public MySQLIndex(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return this.indexName;
    }

}
