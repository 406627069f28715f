/*
 * Receives the Category that was clicked, through one callback method.
 */
package com.dordetra.sdk.listener;

import com.dordetra.sdk.bean.Category;

public interface CategoryListener {

    void onCategoryClick(Category category);

}
