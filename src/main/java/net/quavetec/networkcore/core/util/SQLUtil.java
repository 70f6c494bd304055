package net.quavetec.networkcore.core.util;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Date conversions for the DAOs; null passes through as null.
 */
public class SQLUtil {

    public static Timestamp dateToTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    public static Date timestampToDate(Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }

}
