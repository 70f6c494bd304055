/*
 * Maps a result Row to an element of type EL_T, as a plain Function.
 */
package com.mysql.cj.mysqlx.result;

import com.mysql.cj.api.result.Row;

import java.util.function.Function;

public interface RowToElement<EL_T> extends Function<Row, EL_T> {

}
