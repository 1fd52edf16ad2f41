// Stand-in for net.minecraft.world.phys.shapes.CollisionContext: who a shape is asked for (nobody, here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    enum Empty implements CollisionContext {
        INSTANCE
    }
}
