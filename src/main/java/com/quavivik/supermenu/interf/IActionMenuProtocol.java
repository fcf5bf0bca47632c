package com.quavivik.supermenu.interf;

import com.quavivik.supermenu.client.TranslateInfo;

/** An action menu that the host puts in a reading page (DefaultOption.actionMenuId): told the word's data and the page it shows on. */
public interface IActionMenuProtocol {
    void onShow(TranslateInfo.DataBean dataBean, int position);
}
