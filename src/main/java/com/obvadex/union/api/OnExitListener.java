package com.obvadex.union.api;

/**
 * Told when the game may exit.
 */
public interface OnExitListener {
    void onExit();
}
