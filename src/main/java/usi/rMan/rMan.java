package usi.rMan;

/** rMan<br>
 *  Main class for rMan; shows a splash screen and launches rManApp<br>
 */
public class rMan {

    public static final String versionString = "2.4.5";

    public static void main(String[] args) {

        SplashWindow.splash(rMan.class.getResource("splash.jpg"));

        SplashWindow.invokeMain("usi.rMan.rManApp", args);

        SplashWindow.disposeSplash();
    }
}
