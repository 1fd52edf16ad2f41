// Stand-in for mezz.jei.api.helpers.IJeiHelpers: JEI's helpers handed to plugins (the GUI helper only here).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
