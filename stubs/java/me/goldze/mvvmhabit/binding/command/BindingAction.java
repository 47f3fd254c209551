// Stand-in for mvvmhabit's BindingAction (me.goldze.mvvmhabit.binding.command, not served).
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
