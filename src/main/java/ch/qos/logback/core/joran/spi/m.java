/*
 * Declares how to register actions for element selectors and how to match them against a path.
 */
package ch.qos.logback.core.joran.spi;

import ch.qos.logback.core.joran.action.Action;

import java.util.List;

public interface m {

    void addRule(ElementSelector pattern, Action action);

    void addRule(ElementSelector pattern, String actionClassName);

    List<Action> matchActions(ElementPath path);
}
