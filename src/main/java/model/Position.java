package model;

/**
 * Klasa reprezentująca pozycję na planszy.
 */
public class Position {
    /** Współrzędna x reprezentowanej pozycji. */
    private int x;
    /** Współrzędna y reprezentowanej pozycji. */
    private int y;
    
    /** Minimimalna wartość współrzędnej x. */
    private final int MIN_X = 0;
    /** Maksymalna wartość współrzędnej x. */
    private final int MAX_X = 1000;
    /** Minimimalna wartość współrzędnej y. */
    private final int MIN_Y = 0;
    /** Maksymalna wartość współrzędnej y. */
    private final int MAX_Y = 1000;
    
    
    public Position(int x, int y) throws IllegalArgumentException {
        boolean error = false;
        String errorMessage = "";
        
        // Both setters run even if the first one fails, so each coordinate is set or clamped
        // before the exception; if both fail, only the y message is kept.
        try {
            setX(x);
        } catch (IllegalArgumentException e) {
            error = true;
            errorMessage = e.getMessage();
        }
        
        try {
            setY(y);
        } catch (IllegalArgumentException e) {
            error = true;
            errorMessage = e.getMessage();
        }
        
        // Because the exception leaves the constructor, no Position is returned, and clamping
        // shows only through setX and setY on an existing object.
        if (error) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
    
    
    /**
     * Metoda setter dla pola x.
     * Ustawienie całkowitej liczby, jako x.
     * @param x Liczba ustawiana jako x.
     */
    public void setX(int x) throws IllegalArgumentException {
        boolean error = false;
        String errorMessage = "";
        
        /* Czy nowa współrzędna x jest w zakresie liczb nieujemnych */
        if (x > MIN_X - 1 && x <= MAX_X) {
            // Accepts 0 to 1000 inclusive.
            this.x = x;
        } else if (x < MIN_X - 1) {
            /* Czy nowa współrzędna x jest ujemna, jesli tak to ma być równa MIN_X, czyli zero. */
            error = true;
            errorMessage += "Illegal value for x coordinate in: " + x + ";";
            // The coordinate is clamped before the throw, so a caller that catches the exception
            // still finds x within range.
            this.x = MIN_X;
        } else if (x > MAX_X) {
            /* Czy nowa współrzędna x przekracza maksymalną wartość współrzędnej x */
            error = true;
            errorMessage += "Illegal value for x coordinate in: " + x + ";";
            // For example, setX(1500) leaves x at 1000 and then throws.
            this.x = MAX_X;
        }
        
        if (error) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    
    /**
     * Metoda setter dla pola y.
     * Ustawienie całkowitej liczby, jako y.
     * @param y Liczba ustawiana jako y.
     */
    public void setY(int y) throws IllegalArgumentException {
        boolean error = false;
        String errorMessage = "";
        
        /* Czy nowa współrzędna y jest w zakresie liczb nieujemnych */
        if (y > MIN_Y - 1 && y <= MAX_Y) {
            // Accepts 0 to 1000 inclusive.
            this.y = y;
        }  else if (y < MIN_Y - 1) {
            /* Czy nowa współrzędna y jest ujemna, jesli tak to ma być równa MIN_Y, czyli zero. */
            error = true;
            errorMessage += "Illegal value for y coordinate: " + y + ";";
            this.y = MIN_Y;
        } else if (y > MAX_Y) {
            /* Czy nowa współrzędna y przekracza maksymalną wartość współrzędnej y */
            error = true;
            errorMessage += "Illegal value for y coordinate: " + y + ";";
            // This is the same clamping as for x: setY(2000) leaves y at 1000 and then throws.
            this.y = MAX_Y;
        }
        
        if (error) {
            throw new IllegalArgumentException(errorMessage);
        }
    }
    
    
    /**
     * Metoda zwraca ustawianą współrzędną do zmiennej x.
     * @return Ustawiona współrzędna 
     */
    public int getX() {
        return this.x;
    }
    
    
    /**
     * Metoda zwraca ustawianą współrzędną do zmiennej y.
     * @return Ustawiona współrzędna 
     */
    public int getY() {
        return this.y;
    }
}
