// Stand-in for net.neoforged.neoforge.network.handling.IPayloadHandler: handles a received packet.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
