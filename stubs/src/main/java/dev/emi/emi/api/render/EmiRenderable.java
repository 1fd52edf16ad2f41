// Stand-in for dev.emi.emi.api.render.EmiRenderable: anything EMI can show as an icon.
package dev.emi.emi.api.render;

public interface EmiRenderable {
}
