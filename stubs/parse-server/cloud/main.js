// Cloud code of the local Parse server (stubs/parse-server): the functions and triggers that the
// app calls on its backend.
