// Stand-in for dev.emi.emi.api.EmiPlugin: an EMI plugin, called once to register everything.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
