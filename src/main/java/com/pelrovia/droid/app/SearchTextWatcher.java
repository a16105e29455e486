package com.pelrovia.droid.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The folder's name box: every edit is handed to the folder as its new title.
 */
class SearchTextWatcher implements TextWatcher {
    final FolderFragment folder;

    SearchTextWatcher(FolderFragment folder) {
        this.folder = folder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        folder.setTitle(s);
    }
}
