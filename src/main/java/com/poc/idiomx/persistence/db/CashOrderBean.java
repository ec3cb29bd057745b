/*
 * Room entity for the cash_order table: one row per cash-out order, keyed by cashOrderId, with an
 * uploaded flag that CashOrderDao filters on.
 */
package com.poc.idiomx.persistence.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A cash-out order made here, kept until its result is reported. */
@Entity(tableName = "cash_order")
public class CashOrderBean {
    @PrimaryKey
    @NonNull
    public String cashOrderId = "";
    public int withDrawType;
    public int coinAmount;
    public String withdrawCode;
    @ColumnInfo(name = "order_index")
    public int index;
    public boolean uploaded;
}
