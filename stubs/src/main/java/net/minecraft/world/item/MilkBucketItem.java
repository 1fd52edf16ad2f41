// Stand-in for net.minecraft.world.item.MilkBucketItem: the milk bucket, which holds no vanilla fluid.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {
    public MilkBucketItem(Properties properties) {
        super(properties);
    }
}
