/*
 * Uses JUnit to check what BeanContext does when it builds a bean. It fills the single public
 * constructor's parameters by type, sets @Injecting fields, calls @Injecting methods (private ones
 * included) and runs @Init methods once after injection. It keeps one instance per class and
 * resolves a constructor/method cycle. It also checks that DefineClassCacheFactory records these
 * members in a cached BeanDefinition, that SpringContextHolder returns BeanContext's instance, and
 * that failures surface as IllegalArgumentException naming the class and keeping the cause.
 */
package org.wu.framework.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.wu.framework.bean.definition.BeanDefinition;
import org.wu.framework.bean.definition.DefineClassCacheFactory;
import org.wu.framework.bean.factory.BeanContext;

/**
 * The caches are static and shared, so each test uses its own nested classes.
 */
class BeanContextTest {

    public static class Engine {
    }

    public static class Car {
        public final Engine engine;

        public Car(Engine engine) {
            this.engine = engine;
        }
    }

    @Test
    void constructorArgumentIsBuiltByTypeAndBeanIsShared() {
        Car car = BeanContext.getBean(Car.class);
        assertNotNull(car.engine);
        assertSame(car, BeanContext.getBean(Car.class));
        // The Engine handed to Car's constructor is the same object later returned for Engine, so
        // constructor arguments come from the shared bean, not a fresh instance.
        assertSame(BeanContext.getBean(Engine.class), car.engine);
    }

    public static class Wheel {
    }

    public static class Radio {
    }

    public static class Bike {
        @Injecting
        private Wheel wheel;

        private Radio radio;

        @Injecting
        public void setRadio(Radio radio) {
            this.radio = radio;
        }
    }

    public static class Hen {
        public final Egg egg;

        public Hen(Egg egg) {
            this.egg = egg;
        }
    }

    public static class Egg {
        private Hen hen;

        @Injecting
        private void setHen(Hen hen) {
            this.hen = hen;
        }
    }

    @Test
    void injectingFieldAndMethodReceiveSharedInstances() {
        Bike bike = BeanContext.getBean(Bike.class);
        assertSame(BeanContext.getBean(Wheel.class), bike.wheel);
        assertSame(BeanContext.getBean(Radio.class), bike.radio);

        // a private @Injecting method closing a cycle back to the bean being built
        Hen hen = BeanContext.getBean(Hen.class);
        // Holds only if Egg's setter received the Hen under construction rather than a second Hen.
        assertSame(hen, hen.egg.hen);
        assertSame(BeanContext.getBean(Egg.class), hen.egg);
    }

    public static class Boat {
    }

    @Test
    @SuppressWarnings("deprecation")
    void springContextHolderReturnsTheBeanContextInstance() {
        assertSame(BeanContext.getBean(Boat.class), SpringContextHolder.getBean(Boat.class));
    }

    public static class Anchor {
    }

    public static class Ship {
        @Injecting
        private Anchor anchor;

        private int starts;

        private Anchor anchorAtStart;

        @Init
        public void start() {
            // Counting calls lets the test catch an @Init method that runs on every lookup instead
            // of once.
            starts++;
            // A snapshot of anchor taken during init; if injection ran after @Init it would be
            // null and the later assertion fails.
            anchorAtStart = anchor;
        }
    }

    @Test
    void initMethodRunsOnceAfterInjection() {
        Ship ship = BeanContext.getBean(Ship.class);
        // The second lookup comes before the count check, so starts equal to 1 shows the cached
        // instance is not initialised again.
        assertSame(BeanContext.getBean(Ship.class), ship);
        assertEquals(1, ship.starts);
        assertSame(BeanContext.getBean(Anchor.class), ship.anchorAtStart);
    }

    public static class Sail {
    }

    public static class Yacht {
        @Injecting
        private Sail sail;

        /**
         * Yacht's only public constructor, so the definition must report it with parameter types
         * {Engine}.
         */
        public Yacht(Engine engine) {
        }

        @Injecting
        public void setRadio(Radio radio) {
        }

        @Init
        public void start() {
        }
    }

    @Test
    void cacheBeanDefinitionHoldsWhatBeanFactoryNeeds() throws Exception {
        BeanDefinition definition = DefineClassCacheFactory.cacheBeanDefinition(Yacht.class);
        assertEquals(Yacht.class, definition.getBeanClass());
        assertEquals(Yacht.class.getConstructor(Engine.class), definition.getConstructor());
        assertArrayEquals(new Class<?>[]{Engine.class}, definition.getParameterTypes());
        assertTrue(definition.getInjectingFields().contains(Yacht.class.getDeclaredField("sail")));
        assertTrue(definition.getInjectingMethods().contains(Yacht.class.getMethod("setRadio", Radio.class)));
        assertEquals(List.of(Yacht.class.getMethod("start")), definition.getInitMethods());
        // The second call must return the identical definition object, showing definitions are
        // cached per class.
        assertSame(definition, DefineClassCacheFactory.cacheBeanDefinition(Yacht.class));
    }

    /**
     * Two public constructors leave no single choice, which cacheBeanDefinition rejects with
     * IllegalArgumentException.
     */
    public static class TwoConstructors {
        public TwoConstructors() {
        }

        public TwoConstructors(Engine engine) {
        }
    }

    public static class Failing {
        public Failing() {
            throw new IllegalStateException("boom");
        }
    }

    public static class Broken {
        @Injecting
        private Failing failing;
    }

    @Test
    void errorsNameTheClassAndKeepTheirCause() {
        assertThrows(IllegalArgumentException.class,
                () -> DefineClassCacheFactory.cacheBeanDefinition(TwoConstructors.class));
        IllegalArgumentException twoConstructors = assertThrows(IllegalArgumentException.class,
                () -> BeanContext.getBean(TwoConstructors.class));
        assertTrue(twoConstructors.getMessage().contains(TwoConstructors.class.getName()));
        // Through getBean the definition error is wrapped: the outer exception names the class and
        // keeps the original IllegalArgumentException as its cause.
        assertInstanceOf(IllegalArgumentException.class, twoConstructors.getCause());

        IllegalArgumentException failing = assertThrows(IllegalArgumentException.class,
                () -> BeanContext.getBean(Failing.class));
        assertTrue(failing.getMessage().contains(Failing.class.getName()));
        // Reflective construction wraps the constructor's IllegalStateException in
        // InvocationTargetException, which getBean keeps as the cause.
        assertInstanceOf(InvocationTargetException.class, failing.getCause());
        // a bean whose injection failed is not kept
        assertThrows(IllegalArgumentException.class, () -> BeanContext.getBean(Broken.class));
        // Must throw again; had a half-built Broken been cached after the first failure, this
        // lookup would return it instead.
        assertThrows(IllegalArgumentException.class, () -> BeanContext.getBean(Broken.class));
    }

}
