/*
 * Supplies one lazily created, shared instance of this PurchaseDao subclass; all stored data and
 * accessors come from PurchaseDao, and the private constructor forces callers through getInstance.
 */
package com.lanrato.riversdk.games37.purchase.dao;

import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;

public class Games37PurchaseDao extends PurchaseDao {
    public static final String TAG = "Games37PurchaseDao";
    private static volatile Games37PurchaseDao instance = null;

    private Games37PurchaseDao() {
    }

    public static Games37PurchaseDao getInstance() {
        // The volatile field and the second null check inside the class lock let concurrent first
        // callers create only one instance.
        if (instance == null) {
            synchronized (Games37PurchaseDao.class) {
                if (instance == null) {
                    instance = new Games37PurchaseDao();
                }
            }
        }
        return instance;
    }
}
