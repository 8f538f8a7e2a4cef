/*
 * Carries only the new status string; nothing here checks its value.
 */
package com.galbevia.android.models;

/**
 * Request body that changes the status of a stock item request, for example "withdraw".
 */
public class StockItemRequestStatus {
    public String status;
}
