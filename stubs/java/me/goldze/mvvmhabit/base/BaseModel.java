// Stand-in for mvvmhabit's BaseModel (me.goldze.mvvmhabit.base, not served): the data layer of a
// BaseViewModel; told when its view model is cleared.
package me.goldze.mvvmhabit.base;

public class BaseModel {
    public BaseModel() {
    }

    public void onCleared() {
    }
}
