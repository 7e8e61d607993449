package modules;

/** A kind of content the app sets up once the user has unlocked the device. */
public abstract class ContentModule {

    public abstract void initialise();
}
