package net.quavetec.networkcore.core.dao.mysql.update;

import net.quavetec.networkcore.core.util.IMySQL;

/**
 * Second step of the chain: adds ncore_locale_language, which maps a client locale code to a
 * language. MySQLMessageDAO inserts into it by position, so locale_code comes first.
 */
public class MySQLLocaleLanguageUpdate extends MySQLTableUpdate {

    public MySQLLocaleLanguageUpdate(IMySQL mysql) {
        super(mysql, new String[] { "ncore_locale_language" }, new String[] {
            "CREATE TABLE ncore_locale_language (locale_code VARCHAR(16) NOT NULL, language_id INT NULL, PRIMARY KEY (locale_code))" });
    }

    @Override
    public String getDescription() {
        return "Adds the locale to language table";
    }

    @Override
    public String getVersionFrom() {
        return "1";
    }

    @Override
    public String getVersionTo() {
        return "2";
    }

}
