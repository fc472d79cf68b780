/*
 * Callback that passes a chosen FavoriteNGOModel to onFavoriteNgoSelected.
 */
package com.pelroVel.bekind.callbacks;

import com.pelroVel.bekind.model.FavoriteNGOModel;

public interface FavoriteNgoListener {
    void onFavoriteNgoSelected(FavoriteNGOModel ngo);
}
