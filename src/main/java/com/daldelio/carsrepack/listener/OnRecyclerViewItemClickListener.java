/*
 * Callback an adapter uses to report the position of a tapped row.
 */
package com.daldelio.carsrepack.listener;

/**
 * A tap on a list row, by its adapter position.
 */
public interface OnRecyclerViewItemClickListener {

    void onItemClick(int position);
}
