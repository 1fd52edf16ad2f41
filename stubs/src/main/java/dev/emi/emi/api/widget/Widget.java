// Stand-in for dev.emi.emi.api.widget.Widget: one element of a recipe's layout.
package dev.emi.emi.api.widget;

public interface Widget {
}
