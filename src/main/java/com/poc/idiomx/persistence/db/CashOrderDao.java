/*
 * Room DAO for cash_order rows; addCashOrder replaces an order that has the same cashOrderId.
 */
package com.poc.idiomx.persistence.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CashOrderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addCashOrder(CashOrderBean order);

    /**
     * Returns null when no row has the index; LIMIT 1 keeps a single row if several share it.
     */
    @Query("SELECT * FROM cash_order WHERE order_index = :index LIMIT 1")
    CashOrderBean queryOrderByIndex(int index);

    @Query("SELECT * FROM cash_order WHERE uploaded = 0")
    List<CashOrderBean> queryOrderNotUploaded();

    @Update
    void updateCashOrder(CashOrderBean order);
}
