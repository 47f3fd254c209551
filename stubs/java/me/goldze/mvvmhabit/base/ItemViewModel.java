// Stand-in for mvvmhabit's ItemViewModel (me.goldze.mvvmhabit.base, not served): the view model of
// one list item, holding the screen's view model.
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

public class ItemViewModel<VM extends BaseViewModel> {
    protected VM viewModel;

    public ItemViewModel(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
