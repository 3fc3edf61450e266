package com.eldedor.zoneconquest;

/**
 * State machine IDLE -> LOBBYWAIT -> WAITING -> PLAYING, timed by wall clock from stateStartTime.
 * Durations are kept in ticks at 20 per second and read back as whole seconds.
 */
public class GameTimerManager {
    // Перечисление состояний игры
    public enum GameState {
        IDLE,       // Таймер не запущен (00:00:00)
        LOBBYWAIT,  // Ожидание запуска в GameLobby (лобби)
        WAITING,    // 1 минута отсчета
        PLAYING     // Основная игра с указанной длительностью
    }
    
    private GameState currentState = GameState.IDLE;
    private long stateStartTime = 0; // Время начала текущего состояния в миллисекундах
    private boolean lobbywaitActive = false; // activateLobbywait() вызван, и отсчёт идёт
    
    private int lobbywaitDurationTicks = 1200; // 1 минута для LOBBYWAIT
    private int waitingDurationTicks = 1200; // 1 минута для WAITING
    private int gameDurationTicks = 36000; // 30 минут по умолчанию для PLAYING
    private int originalGameDurationMinutes = 30; // Оригинальная длительность игры в минутах
    /**
     * Every state change and sync sets this flag; only clearRemoteSync resets it.
     */
    private boolean hasRemoteSync = false; // Флаг для отключения локального обновления при синхронизации с сервером
    
    /**
     * Начинает игру с указанной длительностью в минутах.
     * Переходит в состояние LOBBYWAIT.
     * @param gameMinutes Длительность основной игры в минутах
     */
    public void startGame(int gameMinutes) {
        currentState = GameState.LOBBYWAIT;
        lobbywaitActive = false;
        lobbywaitDurationTicks = 1200; // 1 минута для LOBBYWAIT
        stateStartTime = 0; // Будет установлено при activateLobbywait()
        hasRemoteSync = true; // При локальном запуске тоже отключаем локальное обновление
        originalGameDurationMinutes = gameMinutes;
        // For example, 30 minutes -> 36000 ticks -> 1800 seconds shown at the start of PLAYING.
        gameDurationTicks = gameMinutes * 60 * 20; // перевод минут в тики
    }
    
    /**
     * Активирует обратный отсчёт в состоянии LOBBYWAIT.
     */
    public void activateLobbywait() {
        // This guard stops a repeated call from restarting a countdown that is already running.
        if (currentState == GameState.LOBBYWAIT && !lobbywaitActive) {
            lobbywaitActive = true;
            stateStartTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Переводит игру из LOBBYWAIT в WAITING.
     */
    public void startWaiting() {
        // Calls from any other state are ignored, so the order LOBBYWAIT -> WAITING is enforced.
        if (currentState == GameState.LOBBYWAIT) {
            currentState = GameState.WAITING;
            stateStartTime = System.currentTimeMillis();
            hasRemoteSync = true;
        }
    }

    /**
     * Переводит игру из WAITING в PLAYING.
     */
    public void startPlaying() {
        if (currentState == GameState.WAITING) {
            currentState = GameState.PLAYING;
            stateStartTime = System.currentTimeMillis();
            hasRemoteSync = true;
        }
    }
    
    /**
     * Останавливает таймер и возвращает в состояние IDLE (00:00:00)
     */
    public void stopGame() {
        currentState = GameState.IDLE;
        lobbywaitActive = false;
        stateStartTime = 0;
        hasRemoteSync = true;
    }
    
    /**
     * Получает текущее состояние игры
     */
    public GameState getCurrentState() {
        return currentState;
    }
    
    /**
     * Проверяет активен ли отсчёт обратного отсчёта LOBBYWAIT
     */
    public boolean isLobbywaitActive() {
        return lobbywaitActive;
    }
    
    /**
     * Получает оставшиеся секунды текущего состояния
     * @return Оставшееся время в секундах с точностью до состояния
     */
    public int getRemainingSeconds() {
        if (currentState == GameState.IDLE) {
            return 0;
        }
        
        if (currentState == GameState.LOBBYWAIT) {
            // Before activation stateStartTime is 0, so elapsed time would be meaningless; the
            // full lobby duration is reported instead.
            if (!lobbywaitActive) {
                // Отсчёт ещё не активирован — возвращаем полное время ожидания
                return lobbywaitDurationTicks / 20;
            }
            // Отсчёт активен
            long now = System.currentTimeMillis();
            long elapsed = now - stateStartTime;
            // Integer division truncates, so after 999 ms a 60 s countdown still shows 60.
            long elapsedSeconds = elapsed / 1000;
            int totalSeconds = lobbywaitDurationTicks / 20;
            int remaining = totalSeconds - (int) elapsedSeconds;
            // Once the time runs out this stays at 0 instead of going negative.
            return Math.max(0, remaining);
        }
        
        long now = System.currentTimeMillis();
        long elapsed = now - stateStartTime;
        long elapsedSeconds = elapsed / 1000;
        
        if (currentState == GameState.WAITING) {
            int totalSeconds = waitingDurationTicks / 20;
            int remaining = totalSeconds - (int) elapsedSeconds;
            return Math.max(0, remaining);
        } else if (currentState == GameState.PLAYING) {
            int totalSeconds = gameDurationTicks / 20;
            int remaining = totalSeconds - (int) elapsedSeconds;
            return Math.max(0, remaining);
        }
        
        return 0;
    }
    
    /**
     * Проверяет истек ли отсчёт LOBBYWAIT
     */
    public boolean hasLobbywaitExpired() {
        if (currentState != GameState.LOBBYWAIT || !lobbywaitActive) {
            return false;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - stateStartTime;
        long elapsedSeconds = elapsed / 1000;
        int totalSeconds = lobbywaitDurationTicks / 20;
        // For example, 1200 ticks -> 60 s, so expiry comes once 60000 ms have passed.
        return elapsedSeconds >= totalSeconds;
    }
    
    /**
     * Проверяет истек ли период ожидания (1 минута WAITING)
     */
    public boolean hasWaitingExpired() {
        if (currentState != GameState.WAITING) {
            return false;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - stateStartTime;
        long elapsedSeconds = elapsed / 1000;
        int totalSeconds = waitingDurationTicks / 20;
        return elapsedSeconds >= totalSeconds;
    }
    
    /**
     * Проверяет истек ли основной таймер игры
     */
    public boolean hasGameExpired() {
        if (currentState != GameState.PLAYING) {
            return false;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - stateStartTime;
        long elapsedSeconds = elapsed / 1000;
        int totalSeconds = gameDurationTicks / 20;
        return elapsedSeconds >= totalSeconds;
    }
    
    /**
     * Форматирует секунды в формат hh:mm:ss со всеми нулями
     * @param totalSeconds Общее количество секунд
     * @return Строка времени в формате hh:mm:ss
     */
    public static String formatTime(int totalSeconds) {
        // Hours are not capped, so 3725 gives 01:02:05 and 90000 gives 25:00:00.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * Синхронизирует состояние ожидания LOBBYWAIT с сервером
     */
    public void syncLobbywaitState(boolean isActive) {
        this.currentState = GameState.LOBBYWAIT;
        this.hasRemoteSync = true;
        // Only the inactive -> active change resets the start time, so repeated active syncs keep
        // the running countdown.
        if (isActive && !lobbywaitActive) {
            // Это первый раз, когда lobbywait активируется — начинаем обратный отсчёт
            this.stateStartTime = System.currentTimeMillis();
        } else if (!isActive) {
            // Отсчёт не активен — сбрасываем время начала
            this.stateStartTime = 0;
        }
        this.lobbywaitActive = isActive;
    }
    
    /**
     * Синхронизирует состояние WAITING с сервером
     */
    public void syncWaitingState(int remainingSeconds) {
        this.currentState = GameState.WAITING;
        this.hasRemoteSync = true;
        // Вычисляем когда должно завершиться ожидание на основе оставшегося времени
        int totalSeconds = waitingDurationTicks / 20;
        int elapsedSeconds = totalSeconds - remainingSeconds;
        this.stateStartTime = System.currentTimeMillis() - (elapsedSeconds * 1000L);
    }
    
    /**
     * Синхронизирует состояние PLAYING с сервером
     */
    public void syncPlayingState(int remainingSeconds) {
        this.currentState = GameState.PLAYING;
        this.hasRemoteSync = true;
        // Вычисляем когда должна завершиться игра на основе оставшегося времени
        int totalSeconds = gameDurationTicks / 20;
        int elapsedSeconds = totalSeconds - remainingSeconds;
        this.stateStartTime = System.currentTimeMillis() - (elapsedSeconds * 1000L);
    }
    
    /**
     * Проверяет, пришли ли данные синхронизации с сервера
     */
    public boolean hasRemoteSync() {
        return hasRemoteSync;
    }
    
    /**
     * Очищает флаг синхронизации
     */
    public void clearRemoteSync() {
        hasRemoteSync = false;
    }

    /**
     * Устанавливает начальное оставшееся время LOBBYWAIT (в секундах)
     * @param remainingSeconds Секунды до завершения lobbywait
     */
    public void setLobbywaitRemainingSeconds(int remainingSeconds) {
        this.currentState = GameState.LOBBYWAIT;
        this.hasRemoteSync = true;
        this.lobbywaitActive = false; // Отсчёт еще не запущен до activateLobbywait()
        // This replaces the lobby duration used by later reads and by
        // syncLobbywaitActiveWithRemaining. Negative input becomes 0.
        this.lobbywaitDurationTicks = Math.max(0, remainingSeconds) * 20; // Сохраняем в тиках
        this.stateStartTime = 0; // Будет установлено при активации
    }

    /**
     * Синхронизирует LOBBYWAIT как уже активированный и с вычисленным stateStartTime на основе оставшихся секунд
     * @param remainingSeconds Оставшиеся секунды до завершения lobbywait
     */
    public void syncLobbywaitActiveWithRemaining(int remainingSeconds) {
        this.currentState = GameState.LOBBYWAIT;
        this.hasRemoteSync = true;
        this.lobbywaitActive = true;
        // The total is kept at least 1 s. Elapsed time is clamped at 0, so a remaining value above
        // the total never puts the start in the future.
        int totalSeconds = Math.max(1, lobbywaitDurationTicks / 20);
        int elapsedSeconds = Math.max(0, totalSeconds - remainingSeconds);
        this.stateStartTime = System.currentTimeMillis() - (elapsedSeconds * 1000L);
    }

    /**
     * Уменьшает оставшееся время текущего состояния на указанное количество секунд.
     * При истечении LOBBYWAIT или WAITING переходит в следующее состояние.
     * @param seconds Количество секунд для вычитания
     */
    public void decreaseRemainingSeconds(int seconds) {
        if (seconds <= 0) return;

        // The long multiply keeps large second counts from overflowing int.
        long deltaMillis = seconds * 1000L;

        switch (currentState) {
            case LOBBYWAIT:
                if (!lobbywaitActive) {
                    // With no start time yet, the stored lobby duration itself is shortened.
                    // Reaching 0 moves straight to WAITING.
                    int reduceTicks = seconds * 20;
                    lobbywaitDurationTicks = Math.max(0, lobbywaitDurationTicks - reduceTicks);
                    if (lobbywaitDurationTicks <= 0) {
                        startWaiting();
                    }
                } else {
                    // Shifting the start time back has the same effect as subtracting from the
                    // remaining time.
                    stateStartTime -= deltaMillis;
                    if (hasLobbywaitExpired()) {
                        startWaiting();
                    }
                }
                break;
            case WAITING:
                stateStartTime -= deltaMillis;
                if (hasWaitingExpired()) {
                    startPlaying();
                }
                break;
            case PLAYING:
                // PLAYING expiry is not acted on here; callers check hasGameExpired.
                stateStartTime -= deltaMillis;
                break;
            default:
                break;
        }
    }
    
    /**
     * Получает оригинальную длительность игры в минутах
     */
    public int getOriginalGameDurationMinutes() {
        return originalGameDurationMinutes;
    }
}
