package com.oblazo.kernel.view.event.util;

/** An event that carries an execution scope. */
public interface HasExecutionScope {
    void setExecutionScope(Object executionScope);

    Object getExecutionScope();
}
