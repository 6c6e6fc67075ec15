package ch.qos.logback.core.joran.spi;

import ch.qos.logback.core.joran.action.Action;

import java.util.List;

/**
 * Holds rules that pair a pattern with an action; matchActions returns the actions for a path.
 */
public interface m {

    void addRule(g pattern, Action action);

    void addRule(g pattern, String actionClassName);

    List<Action> matchActions(f path);
}
