/*
 * A generic last-in-first-out holder built on java.util.Stack.
 */
package com.weldenor.commonutilityandroid.view;

import java.util.Stack;

public class ViewStack<T> {
    private Stack<T> stack;

    public ViewStack() {
        stack = new Stack<>();
    }

    public void pushView(T view) {
        stack.push(view);
    }

    public T popView() {
        // Returns null on an empty stack instead of throwing.
        return stack.empty() ? null : (stack.pop());
    }

    public int getSize() {
        return stack.size();
    }

    public void clear() {
        stack.clear();
    }
}
