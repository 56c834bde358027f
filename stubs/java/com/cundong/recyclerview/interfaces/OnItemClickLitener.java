// Stand-in for the cundong RecyclerView header/footer library (com.cundong.recyclerview): only what ShopListActivity calls, written from that caller.
package com.cundong.recyclerview.interfaces;

import android.view.View;

/**
 * 条目点击与长按, position 为内部适配器中的位置
 */
public interface OnItemClickLitener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
