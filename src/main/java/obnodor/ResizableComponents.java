/*
 * Keeps a set of Swing components whose font sizes follow one shared zoom level, counted in font
 * points added to each component's size when it was registered. Registering a component applies
 * the current zoom to its font at once, and each later change of zoom adds only the difference to
 * every registered font. So the zoom and the registered fonts stay in step under one lock.
 * Components are held weakly, so registration alone does not keep a discarded component alive, and
 * whole component trees can be registered or unregistered recursively.
 */
package obnodor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Fontes dos elementos JComponent podem ser redimensionados através deste objeto.
 */
public class ResizableComponents {

    public static final int MIN_AVAILABLE_ZOOM = 0;
    public static final int MAX_AVAILABLE_ZOOM = 5;

    /**
     * Guards the component set and the zoom update together, so a component added during a zoom
     * change gets either the old delta before or the new zoom, never both.
     */
    private final Object componentsLock = new Object();
    /**
     * Backed by a WeakHashMap, so entries disappear once a component is otherwise unreachable, and
     * getCount can shrink without any removal call.
     */
    private final Set<JComponent> weaklyReferencedComponents = Collections.newSetFromMap(new WeakHashMap<>());
    private final int minZoomAccepted;
    private final int maxZoomAccepted;
    private int currentZoom = 0;

    /**
     * The checks leave only minZoomAccepted equal to 0 and maxZoomAccepted from 1 to
     * MAX_AVAILABLE_ZOOM (5); for example (0, 3) is accepted, while (0, 0) and (1, 3) throw.
     */
    public ResizableComponents(final int minZoomAccepted, final int maxZoomAccepted) {
        if (minZoomAccepted < 0) {
            throw new IllegalArgumentException("minZoomAccepted < 0");

        }
        if (minZoomAccepted > 0) {
            throw new IllegalArgumentException("minZoomAccepted > 0: " + minZoomAccepted);

        }
        if (maxZoomAccepted > MAX_AVAILABLE_ZOOM) {
            throw new IllegalArgumentException("maxZoomAccepted > 5");

        }
        if (maxZoomAccepted < 0) {
            throw new IllegalArgumentException("maxZoomAccepted < 0: " + maxZoomAccepted);

        }
        if (minZoomAccepted >= maxZoomAccepted) {
            throw new IllegalArgumentException("minZoomAccepted >= maxZoomAccepted");

        }
        this.minZoomAccepted = minZoomAccepted;
        this.maxZoomAccepted = maxZoomAccepted;
    }

    public int getCount() {
        synchronized (componentsLock) {
            return weaklyReferencedComponents.size();
        }
    }

    /**
     * The current zoom is applied only on first registration, so adding the same component twice
     * does not enlarge its font twice. With zoom 2, a 12-point label becomes 14 points when added.
     */
    public void addComponent(final JComponent component) {
        synchronized (componentsLock) {
            Objects.requireNonNull(component);
            if (false == weaklyReferencedComponents.contains(component)) {
                applyCurrentZoomToComponent(component);
                weaklyReferencedComponents.add(component);
            }
        }
    }

    /**
     * Removal only stops later zoom changes from reaching the component, and its font keeps
     * whatever size it has at that moment.
     */
    public void removeComponent(final JComponent component) {
        synchronized (componentsLock) {
            Objects.requireNonNull(component);
            weaklyReferencedComponents.remove(component);
        }
    }

    private void applyCurrentZoomToComponent(final JComponent component) {
        addDeltaToComponentFont(component, currentZoom);
    }

    public boolean canIncrementCurrentZoom() {
        return currentZoom < maxZoomAccepted;
    }

    public void incrementCurrentZoom() {
        if (canIncrementCurrentZoom()) {
            addToCurrentZoomAndToAllFonts(1);
        }
    }

    public boolean canDecrementCurrentZoom() {
        return currentZoom > minZoomAccepted;
    }

    public void decrementCurrentZoom() {
        if (canDecrementCurrentZoom()) {
            addToCurrentZoomAndToAllFonts(-1);
        }
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    /**
     * Recebe um int que determinará o tamanho da fonte de todos os componentes que
     * ainda estão vivos e daí em diante o tamanho de todos os componentes atualmente e
     * coletados será lembrado ao serem coletados também.
     */
    public void setCurrentZoom(final int newZoom) {
        // The requested zoom is turned into a difference from the current one: going from 3 to 1
        // adds -2 points to every registered font.
        if (newZoom < minZoomAccepted || newZoom > maxZoomAccepted) {
            throw new IllegalArgumentException("Zoom fora de intervalo: " + newZoom);
        }
        addToCurrentZoomAndToAllFonts(newZoom - currentZoom);
    }

    /**
     * Each font gets the delta before the zoom is recorded, and both happen under the lock, so
     * addComponent never sees a zoom that the fonts do not yet show.
     */
    private void addToCurrentZoomAndToAllFonts(final int delta) {
        synchronized (componentsLock) {
            for (JComponent component : weaklyReferencedComponents) {
                addDeltaToComponentFont(component, delta);
            }
            currentZoom += delta;
        }
    }

    /**
     * A component with no font is skipped. Otherwise the new size is the current point size plus
     * delta, keeping the font's family and style, so 12 with delta -1 gives 11.
     */
    private void addDeltaToComponentFont(final JComponent component, final int delta) {
        if (component.getFont() != null) {
            Font derivedFont = component.getFont().deriveFont(
                    (float) (component.getFont().getSize() + delta));
            component.setFont(derivedFont);
        }
    }

    /**
     * Adiciona a um container resizeable os seus componentes JComponent e todos os seus
     * componentes filhos, netos, etc de forma recursiva.
     */
    public void addAllToResizableComponents(final Container container) {
        // The container itself is registered if it is a JComponent, and then each child that is a
        // Container is visited. Plain Components that are not Containers are not registered.
        Objects.requireNonNull(container);
        if (container instanceof JComponent) {
            addToResizableComponents((JComponent) container);
        }
        for (int i = 0; i < container.getComponentCount(); i++) {
            final Component child = container.getComponent(i);
            if (child instanceof Container) {
                addAllToResizableComponents((Container) child);
            }
        }
    }

    /**
     * Walks the tree in the same way as the add method, unregistering each JComponent found. The
     * fonts are left as they are.
     */
    public void removeAllFromResizableComponents(final Container container) {
        Objects.requireNonNull(container);
        if (container instanceof JComponent) {
            removeFromResizableComponents((JComponent) container);
        }
        for (int i = 0; i < container.getComponentCount(); i++) {
            final Component child = container.getComponent(i);
            if (child instanceof Container) {
                removeAllFromResizableComponents((Container) child);
            }
        }
    }

    public void addToResizableComponents(final JComponent jComponent) {
        addComponent(jComponent);
    }

    public void removeFromResizableComponents(final JComponent jComponent) {
        removeComponent(jComponent);
    }

}
