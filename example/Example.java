/*
 * Builds a Car through BeanContext and prints whether its constructor argument, @Injecting field
 * and @Injecting method were supplied and whether its @Init method ran. It then prints whether
 * SpringContextHolder hands back that same Car.
 */
package example;

import org.wu.framework.bean.Init;
import org.wu.framework.bean.Injecting;
import org.wu.framework.bean.SpringContextHolder;
import org.wu.framework.bean.factory.BeanContext;

/**
 * Plays the caller: run with {@code java -cp target/classes example/Example.java} after the build.
 */
public class Example {

    public static class Engine {
    }

    public static class Wheel {
    }

    public static class Car {
        private final Engine engine;

        @Injecting
        private Wheel wheel;

        private Engine spare;

        private boolean started;

        public Car(Engine engine) {
            this.engine = engine;
        }

        @Injecting
        public void setSpare(Engine spare) {
            this.spare = spare;
        }

        @Init
        public void start() {
            started = true;
        }
    }

    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        Car car = BeanContext.getBean(Car.class);
        // Car's private fields can be read here because Java lets code anywhere in the enclosing
        // top-level class reach a nested class's private members.
        System.out.println("constructor argument: " + car.engine);
        System.out.println("@Injecting field: " + car.wheel);
        System.out.println("@Injecting method: " + car.spare);
        System.out.println("@Init ran: " + car.started);
        // == compares identity, so this prints true only when both lookups yield one shared
        // object.
        System.out.println("same instance through SpringContextHolder: " + (car == SpringContextHolder.getBean(Car.class)));
    }

}
