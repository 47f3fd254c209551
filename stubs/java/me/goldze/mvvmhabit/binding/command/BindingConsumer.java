// Stand-in for mvvmhabit's BindingConsumer (me.goldze.mvvmhabit.binding.command, not served).
package me.goldze.mvvmhabit.binding.command;

public interface BindingConsumer<T> {
    void call(T t);
}
