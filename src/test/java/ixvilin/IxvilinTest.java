/*
 * Tests the program end to end by starting it once through Ixvilin.main with small output and
 * input files, then pressing buttons on the FX thread and reading the windows that open. Every
 * test shares the main window found by spusti, and each one opens its own new windows. The helpers
 * naFx and nove carry work to the FX thread and back, and uzly, tlacidlo, texty, stlpce and pole
 * look up the nodes of those windows by their CSS style class.
 */
package ixvilin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program once through Ixvilin.main with two small files, then presses the buttons of
 * its windows on the FX thread and reads what the windows that open show.
 */
class IxvilinTest {

    @TempDir
    static Path priecinok;
    static Window hlavne;

    @BeforeAll
    static void spusti() throws Exception {
        // After main removes the name line, the outputs are 1F, 2a, 0F and 1F0. They have one, two
        // or three half-bytes and mix letter case.
        Path vystup = Files.writeString(priecinok.resolve("vystup.txt"), "TEST\n1F\n2a\n0F\n1F0\n");
        Path vstup = Files.writeString(priecinok.resolve("vstup.txt"), "A1\nB2\nC3\n7\n");
        // launch blocks until the application exits, so main runs on its own daemon thread so that
        // it cannot keep the JVM alive after the tests end.
        Thread t = new Thread(() -> Ixvilin.main(new String[]{vystup.toString(), vstup.toString()}));
        t.setDaemon(true);
        t.start();
        // Polls for up to about 30 seconds until the first window exists.
        for (int i = 0; i < 300 && hlavne == null; i++) {
            Thread.sleep(100);
            try {
                // Platform.runLater throws IllegalStateException until the toolkit is initialised,
                // so early attempts fail and the loop retries.
                hlavne = naFx(() -> Window.getWindows().isEmpty() ? null : Window.getWindows().get(0));
            } catch (IllegalStateException e) {
                // the toolkit is not up yet
            }
        }
        assertNotNull(hlavne);
    }

    static <T> T naFx(Callable<T> c) throws Exception {
        // The FutureTask passes the callable's result or exception back to the test thread, and
        // get fails with a TimeoutException after 10 seconds.
        FutureTask<T> f = new FutureTask<>(c);
        Platform.runLater(f);
        return f.get(10, TimeUnit.SECONDS);
    }

    /** Runs akcia on the FX thread without waiting for it (it may wait in showAndWait) and returns the windows it opened. */
    static List<Window> nove(Runnable akcia) throws Exception {
        // Windows open before the action are remembered so that only those it adds are returned.
        List<Window> pred = naFx(() -> new ArrayList<>(Window.getWindows()));
        Platform.runLater(akcia);
        List<Window> nove = new ArrayList<>();
        // Polls for about 10 seconds at most and returns an empty list if nothing opened, so a
        // caller's get(0) then fails.
        for (int i = 0; i < 100 && nove.isEmpty(); i++) {
            Thread.sleep(100);
            nove = naFx(() -> new ArrayList<>(Window.getWindows()));
            nove.removeAll(pred);
        }
        return nove;
    }

    static <T extends Node> List<T> uzly(Window w, String trieda) {
        List<T> uzly = new ArrayList<>();
        // The cast is unchecked, so a caller that asks for the wrong node type gets a
        // ClassCastException only where an element is used.
        for (Node n : w.getScene().getRoot().lookupAll(trieda)) {
            uzly.add((T) n);
        }
        return uzly;
    }

    static Button tlacidlo(Window w, String text) {
        for (Button b : IxvilinTest.<Button>uzly(w, ".button")) {
            if (b.getText().equals(text)) {
                return b;
            }
        }
        // An AssertionError fails the test and names the missing button.
        throw new AssertionError("no button " + text);
    }

    static List<String> texty(Window w) {
        List<String> texty = new ArrayList<>();
        for (Label l : IxvilinTest.<Label>uzly(w, ".label")) {
            texty.add(l.getText());
        }
        return texty;
    }

    static List<String> stlpce(Window w) {
        List<String> stlpce = new ArrayList<>();
        // Only the first chart is read, and each point becomes "series:x=y" in series order and
        // then point order.
        for (XYChart.Series<?, ?> s : ((XYChart<?, ?>) w.getScene().getRoot().lookup(".chart")).getData()) {
            for (XYChart.Data<?, ?> d : s.getData()) {
                stlpce.add(s.getName() + ":" + d.getXValue() + "=" + d.getYValue());
            }
        }
        return stlpce;
    }

    @Test
    void startCitaObaSubory() throws Exception {
        assertEquals("TEST", Ixvilin.nazov);
        // The name line is already removed from vec.
        assertEquals(List.of("1F", "2a", "0F", "1F0"), Ixvilin.vec);
        assertEquals(List.of("A1", "B2", "C3", "7"), Ixvilin.vstup);
        assertEquals("TEST", naFx(() -> ((javafx.stage.Stage) hlavne).getTitle()));

        PrintStream err = System.err;
        ByteArrayOutputStream zachytene = new ByteArrayOutputStream();
        System.setErr(new PrintStream(zachytene, true, "UTF-8"));
        try {
            // With no arguments main prints the usage and returns before reading any file, so the
            // loaded state stays.
            Ixvilin.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(zachytene.toString("UTF-8").startsWith("Použitie"));
        assertEquals("TEST", Ixvilin.nazov);
    }

    @Test
    void moduloPocitaKazdyZvysok() throws Exception {
        TextField x = IxvilinTest.<TextField>uzly(hlavne, ".text-field").get(0);
        Button modulo = tlacidlo(hlavne, "Modulo");
        // An empty text fails to parse and leaves x at 0, and 0 is not positive, so both are
        // refused without opening a window.
        for (String zle : new String[]{"", "0"}) {
            int pred = naFx(() -> Window.getWindows().size());
            // Setting the text, firing and counting happen in one FX call, so the count is taken
            // after the handler has finished.
            int po = naFx(() -> {
                x.setText(zle);
                modulo.fire();
                return Window.getWindows().size();
            });
            assertEquals(pred, po, "x=" + zle);
        }
        // The remainders mod 3 are 1, 0, 0 and 1, so the residues 0 and 1 each occur twice and 2
        // never does.
        List<Window> okno = nove(() -> {
            x.setText("3");
            modulo.fire();
        });
        // 0x1F=31, 0x2a=42, 0x0F=15, 0x1F0=496
        assertEquals(List.of("TEST modulo 3:0=2", "TEST modulo 3:1=2", "TEST modulo 3:2=0"), naFx(() -> stlpce(okno.get(0))));
    }

    @Test
    void pocetnostUkazujeMinAMaxPozicie() throws Exception {
        Window okno = nove(() -> tlacidlo(hlavne, "Početnosť").fire()).get(0);
        // Position 0 holds 1, 2, 0, 1, position 1 holds F, a, F, F, and position 2 holds only 0.
        // The highest counts are 2, 3 and 1, and with 16 digits per row the lowest is always 0.
        assertEquals(List.of("Min:0=0", "Min:1=0", "Min:2=0", "Max:0=2", "Max:1=3", "Max:2=1"), naFx(() -> stlpce(okno)));
        assertTrue(naFx(() -> texty(okno)).contains("Početnosť (Priemerná = 0)"));
    }

    @Test
    void detailOtvaraPoctyJednejPozicie() throws Exception {
        Window pocetnost = nove(() -> tlacidlo(hlavne, "Početnosť").fire()).get(0);
        Window dialog = nove(() -> tlacidlo(pocetnost, "Zobraz detailne...").fire()).get(0);
        TextField cislo = IxvilinTest.<TextField>uzly(dialog, ".text-field").get(0);
        Button ok = tlacidlo(dialog, "OK");
        naFx(() -> {
            // Position 3 does not exist for these outputs, so the dialog is expected to stay open.
            cislo.setText("3");
            ok.fire();
            return null;
        });
        assertTrue(naFx(() -> dialog.isShowing()));

        Window detail = nove(() -> {
            cislo.setText("1");
            ok.fire();
        }).get(0);
        assertFalse(naFx(() -> dialog.isShowing()));
        List<String> stlpce = naFx(() -> stlpce(detail));
        // The detail shows one bar per digit 0..F. Position 1 holds a once and F three times, out
        // of four outputs.
        assertEquals(16, stlpce.size());
        String nazov = "Pre polbajt v poradí 1 pre celkový počet vstupov 4:";
        assertEquals(nazov + "0=0", stlpce.get(0));
        assertEquals(nazov + "A=1", stlpce.get(10));
        assertEquals(nazov + "F=3", stlpce.get(15));
    }

    @Test
    void heatmapaPocitaVstupVociVystupu() throws Exception {
        List<Window> okna = nove(() -> tlacidlo(hlavne, "Heatmapa").fire());
        zavriInfo(okna);
        Window heatmapa = okna.get(0);
        BorderPane root = (BorderPane) heatmapa.getScene().getRoot();
        List<String> texty = naFx(() -> texty(heatmapa));
        // There are four input and output pairs. Spread over 16 × 16 = 256 cells, that gives 4 /
        // 256 = 0.015625 per cell.
        assertTrue(texty.contains("Záznamov tejto heatmapy: 4"));
        assertTrue(texty.contains("Priemer na jednom políčku: 0.015625"));

        // The record 1F / A1 is drawn at column 1 (output digit), row 10 (input digit); the
        // mirrored cell is empty and blue.
        Image obraz = naFx(() -> ((ImageView) ((Parent) ((BorderPane) root.getCenter()).getTop()).getChildrenUnmodifiable().get(0)).getImage());
        // Cells are taken as 25 pixels wide, and the +5 lands inside a cell. The record sits at
        // output digit 1 and input digit 10, using half-byte 0 of each.
        assertTrue(obraz.getPixelReader().getColor(25 * 1 + 5, 25 * 10 + 5).getHue() < 120);
        assertEquals(240, obraz.getPixelReader().getColor(25 * 10 + 5, 25 * 1 + 5).getHue(), 1);

        naFx(() -> {
            pole(heatmapa, "Vstupný").setText("1");
            pole(heatmapa, "Výstupný").setText("0");
            tlacidlo(heatmapa, "OK").fire();
            return null;
        });
        texty = naFx(() -> texty(heatmapa));
        assertTrue(texty.contains("Polbajty v poradí: 1. / 0. (vstupný / vystupný)"));
        // the input 7 has no half-byte 1 and is left out
        assertTrue(texty.contains("Záznamov tejto heatmapy: 3"));

        // Three inputs against four outputs is expected to leave the window without a centre.
        okna = nove(() -> vlastnost.heatmapa(new Vector<>(Ixvilin.vstup.subList(0, 3)), Ixvilin.vec));
        zavriInfo(okna);
        assertNull(((BorderPane) okna.get(0).getScene().getRoot()).getCenter());
    }

    static TextField pole(Window w, String popis) {
        for (TextField t : IxvilinTest.<TextField>uzly(w, ".text-field")) {
            // Each field is matched by the label that is its parent's first child.
            if (((Label) t.getParent().getChildrenUnmodifiable().get(0)).getText().startsWith(popis)) {
                return t;
            }
        }
        throw new AssertionError("no field " + popis);
    }

    /** Presses OK on the info alert among okna and leaves the other windows in it. */
    static void zavriInfo(List<Window> okna) throws Exception {
        // The loop runs over a copy because dialogs are removed from okna while it runs.
        for (Window w : new ArrayList<>(okna)) {
            if (w.getScene().getRoot() instanceof DialogPane) {
                naFx(() -> {
                    ((Button) ((DialogPane) w.getScene().getRoot()).lookupButton(ButtonType.OK)).fire();
                    return null;
                });
                okna.remove(w);
            }
        }
        // Exactly one window other than the alert must remain.
        assertEquals(1, okna.size());
    }
}
