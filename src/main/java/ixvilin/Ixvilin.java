package ixvilin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Vector;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Start of the program. The output file holds the algorithm's name on its first line and one hex
 * output a line after it; the input file holds one hex input a line, paired with the outputs by
 * index. The main window opens the analyses of vlastnost.
 */
public class Ixvilin extends Application {

    static String nazov;
    static Vector<String> vec;
    static Vector<String> vstup;

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Použitie: Ixvilin <súbor výstupov> <súbor vstupov>");
            return;
        }
        try {
            vec = new Vector<>(Files.readAllLines(Paths.get(args[0])));
            nazov = vec.remove(0);
            vstup = new Vector<>(Files.readAllLines(Paths.get(args[1])));
        } catch (IOException e) {
            System.err.println("ERR:" + e);
            return;
        }
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        final TextField xText = new TextField();
        Button modulo = new Button("Modulo");
        Button pocetnost = new Button("Početnosť");
        Button heatmapa = new Button("Heatmapa");

        modulo.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                int x = 0;
                try {
                    x = Integer.parseInt(xText.getText());
                } catch (NumberFormatException e) {
                    // x stays 0 and is refused below
                }
                if (x > 0) {
                    vlastnost.modulo(x, vec);
                } else {
                    System.err.println("ERR:Zlé číslo");
                }
            }
        });

        pocetnost.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                // One row per half-byte position up to the longest output, each row the counts of
                // the digits 0..F at that position.
                Vector<Vector<Integer>> tabulka = new Vector<>();
                for (String s : vec) {
                    for (int i = 0; i < s.length(); i++) {
                        if (tabulka.size() <= i) {
                            tabulka.add(new Vector<>(Collections.nCopies(16, 0)));
                        }
                        int cislo = Character.digit(s.charAt(i), 16);
                        tabulka.get(i).set(cislo, tabulka.get(i).get(cislo) + 1);
                    }
                }
                vlastnost.pocetnost(tabulka);
            }
        });

        heatmapa.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                vlastnost.heatmapa(vstup, vec);
            }
        });

        VBox vbox = new VBox(new HBox(new Label("x:"), xText, modulo), pocetnost, heatmapa);
        stage.setTitle(nazov);
        stage.setScene(new Scene(vbox));
        stage.show();
    }
}
